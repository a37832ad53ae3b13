/*
 * Converts Amplify Program models into ProgramEntity rows, using the model id as networkId and
 * converting totalMins with toLong(); days is copied as is, with no null default like the one the
 * Day mapper applies.
 */
package com.ds.bettero.data.mappers

import com.amplifyframework.datastore.generated.model.Program
import com.ds.bettero.data.entities.ProgramEntity

class Program2ProgramEntityMapper {
    private fun map2ProgramEntity(program: Program): ProgramEntity{
        return ProgramEntity(
            networkId = program.id,
            programId = program.programId,
            name = program.name,
            shortDescription = program.shortDescription,
            longDescription = program.longDescription,
            videoLink = program.videoLink,
            totalMins = program.totalMins.toLong(),
            days = program.days,
            image = program.image,
        )
    }

    fun map2ProgramEntityList(list: List<Program>): List<ProgramEntity>{
        return list.map(this::map2ProgramEntity)
    }
}
