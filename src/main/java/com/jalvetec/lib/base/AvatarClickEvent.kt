/*
 * Holds an immutable user id and an integer isModel value.
 */
package com.jalvetec.lib.base

class AvatarClickEvent(val userId: Int, val isModel: Int)
