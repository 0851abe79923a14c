/*
 * Enumerates the three subscription tiers that a User record carries.
 */
package com.mt.certiprep.data.model

enum class SubscriptionType {
    FREE,
    MONTHLY,
    YEARLY
}
