/*
 * Status constants; DateTypeConverter persists these by name via valueOf.
 */
package com.ds.bettero.data.helpers

enum class StatusEnum {ENABLE, DISABLE, DONE, IN_PROGRESS}
