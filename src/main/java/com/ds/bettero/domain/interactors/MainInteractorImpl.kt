/*
 * Implements MainInteractor by passing each call straight to MainRepositoryImpl, with no caching
 * or mapping. The return types are inferred from the repository methods, so those methods must
 * keep matching the interface signatures.
 */
package com.ds.bettero.domain.interactors

import com.ds.bettero.domain.repositories.MainRepositoryImpl
import javax.inject.Inject

class MainInteractorImpl @Inject constructor(
    private val repository: MainRepositoryImpl
) : MainInteractor {

    override fun getPrograms() = repository.getPrograms()

    override fun getProgramById(id: String) = repository.getProgramById(id)

    override fun getSets() = repository.getSets()

    override fun getSetById(id: String) = repository.getSet(id)

    override fun getDays() = repository.getDays()

    override fun getDayById(id: String) = repository.getDay(id)
}
