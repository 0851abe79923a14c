/*
 * Three difficulty levels; their ordinals follow declaration order, from EASY at 0 to HARD at 2.
 */
package com.mt.certiprep.data.model

enum class Difficulty {
    EASY,
    MEDIUM,
    HARD
}
