/*
 * Holds a user's name, level, star, avatar and gold figures in one data class.
 */
package com.jalvetec.qianmo.entity.mine

/**
 * The three gold fields have no defaults, so every constructor call must pass them.
 */
data class UserEntity(
    var name: String? = null,
    var level: Int? = null,
    var star: Int? = null,
    var avatar: String? = null,
    var upgrade_level: String? = null,
    var upgrade_star: String? = null,
    var upgrade_gold: Double,
    var sum_gold: Double,
    var lack_gold: Double
) {
}
