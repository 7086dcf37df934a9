package com.letv.tv.utils.http;

import java.io.IOException;

/**
 * HttpApi:http请求接口
 * 
 */
public interface HttpApi {

	/**
	 * Timeouts are in milliseconds: 3 s to open a connection and 10 s to wait for data on the
	 * socket.
	 */
	public static final int CONNECTION_TIMEOUT = 3 * 1000;
	public static final int SO_TIMEOUT = 10 * 1000;
	public static final int RETRY_COUNT = 5;
	public static final int SOCKET_BUFFER_SIZE = 8192;
	
	/**
	 * @function 添加http请求的一个参数
	 * @param name 参数key
	 * @param value 参数value
	 * */
	public void addParams(String name, String value);
	
	/**
	 * @function 执行http接口的get请求
	 * @param url 请求的url
	 * @return 服务器返回的数据
	 * */
	public String doHttpGet(String url) throws IOException;
	
	/**
	 * @function 执行http接口的post请求
	 * @param url 请求的url
	 * @return 服务器返回的数据
	 * */
	public String doHttpPost(String url) throws IOException;
	
	/**
	 * @function 执行https接口请求
	 * @param url 请求的url
	 * @return 服务器返回的数据
	 * */
	public String doHttps(String url) throws IOException;
	
}
