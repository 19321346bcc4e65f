package org.zenvero.library.volley;

import com.android.volley.Response;

/**
 * Volley 回调处理基类
 * 
 * @param <T>
 *            结果
 */
public abstract class BaseResponse<T> implements Response.Listener<T>, Response.ErrorListener {

}
