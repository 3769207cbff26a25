/*
 * Carries a search keyword and an integer position as mutable fields.
 */
package com.jalvetec.lib.base

class MeetOrderSearchEvent(var keyWord: String, var position: Int)
