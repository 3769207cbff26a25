/*
 * Response carrying the item position and parent index of a follow action, both zero by default.
 */
package com.jalvetec.qianmo.entity.home

import com.jalvetec.lib.http.BaseResponse

class AttentionResponse :BaseResponse(){
    var position = 0 //位置
    var parentIndex = 0 //关注用户的父类下标
}
