/*
 * Has no fields, so only its type carries meaning.
 */
package com.jalvetec.lib.base

class AttentionChangeEvent
