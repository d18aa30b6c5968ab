/*
 * Holds the values that set up a file upload as five String fields with plain getters and setters,
 * and implements Serializable.
 */
package com.dradevex.etongbao.bean.http.response;

import java.io.Serializable;

public class KGrantUploadInitData implements Serializable{
    
	private String fileSNo;
	/**
	 * One String, not a collection, so any splitting into separate descriptions happens outside
	 * this class.
	 */
	private String fileDescribeLists;
	private String fileTypeNo;
	private String operateNo;
	/**
	 * Text rather than a number, so it must be parsed before it can be compared with a file's
	 * size.
	 */
	private String fileMaxSize;//文件大小

	public String getFileSNo() {
		return fileSNo;
	}
	public void setFileSNo(String fileSNo) {
		this.fileSNo = fileSNo;
	}
	public String getFileDescribeLists() {
		return fileDescribeLists;
	}
	public void setFileDescribeLists(String fileDescribeLists) {
		this.fileDescribeLists = fileDescribeLists;
	}
	public String getFileTypeNo() {
		return fileTypeNo;
	}
	public void setFileTypeNo(String fileTypeNo) {
		this.fileTypeNo = fileTypeNo;
	}
	public String getOperateNo() {
		return operateNo;
	}
	public void setOperateNo(String operateNo) {
		this.operateNo = operateNo;
	}
	public String getFileMaxSize() {
		return fileMaxSize;
	}
	public void setFileMaxSize(String fileMaxSize) {
		this.fileMaxSize = fileMaxSize;
	}

    
}
