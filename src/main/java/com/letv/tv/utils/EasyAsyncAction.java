/*
 * Callback base for EasyAsyncTask: subclasses put background work in doing and completion work in
 * onFinish. bindEasyAsyncTask must run before isTaskInterrupted or setProgressAndMessage, because
 * both use the bound task without a null check.
 */
package com.letv.tv.utils;

public abstract class EasyAsyncAction {
	private EasyAsyncTask task;
	/**
	 * 输入异步任务，主要进行一些异步任务，包含进度设置。
	 */
	public abstract void doing();
	/**
	 * 此处输出异步任务执行完毕的操作
	 */
	public abstract void onFinish();
	/**
	 * 停止
	 */
	public void onStop(){
	}
	/**
	 * 判断任务线程是否被中断
	 * @return
	 */
	public boolean isTaskInterrupted(){
		return task.doingThread.isInterrupted();
	}
	/**
	 * 设置进度和消息
	 * @param proNum
	 */
	public void setProgressAndMessage(String message, int proNum){
		task.setProgressAndMessage(message, proNum);
	}
	
	void bindEasyAsyncTask(EasyAsyncTask task) {
		this.task = task;
	}
}
