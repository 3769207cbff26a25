package com.jalvetec.lib.base

/**
 * 商城购物车变动通知
 */
class CartChangeEvent()
