/*
 * Holds a mutable keyword string and an integer position.
 */
package com.jalvetec.lib.base

class AnnounceSearchEvent(var keyWord: String, var position: Int)
