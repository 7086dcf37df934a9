/*
 * Carries paging figures as six int fields with getters and setters. None is derived from another
 * here, so callers must keep pageCount, previousPage and nextPage consistent with count, pageSize
 * and currentPage themselves. All six default to 0.
 */
package com.letv.tv.dao.model;

/**
 * 分页信息
 */
public class PageControl {

	private int count; // 总记录数

	private int pageSize; // 每页记录数

	private int currentPage; // 当前页

	/**
	 * Stored as given, not computed; for example, 25 records at pageSize 10 need a caller to set 3
	 * here, because nothing in this class divides count by pageSize.
	 */
	private int pageCount; // 总页数

	private int previousPage; // 上一页

	private int nextPage; // 下一页

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public int getPreviousPage() {
		return previousPage;
	}

	public void setPreviousPage(int previousPage) {
		this.previousPage = previousPage;
	}

	public int getNextPage() {
		return nextPage;
	}

	public void setNextPage(int nextPage) {
		this.nextPage = nextPage;
	}

}
