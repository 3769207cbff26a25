/*
 * Declares a class with no fields, so an instance conveys only its type.
 */
package com.jalvetec.lib.base

class UserInfoChangeEvent
