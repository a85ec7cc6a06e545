/*
 * Holds one file part for an HTTP request, given either as an in-memory byte array with a file
 * name or as a File. Whichever constructor is used, the fields set by the other one stay null.
 */
package com.util.httpclient;

import java.io.File;

public class FileParameter{

	/** 文件数据 */
	private byte[ ] data;
	/** 对应文件名称 */
	private String fileName;
    private String name;
    private File   file;

	/**
	 * 初始化文件数据
	 * 
	 * @param name
	 * @param data
	 * @param fileName
	 */
    public FileParameter(final String name, final byte[ ] data, final String fileName){
        this.name = name;
        this.data = data;
        this.fileName = fileName;
    }

	/**
	 * With this constructor getData and getFileName return null, so callers must check which form
	 * they hold.
	 */
	public FileParameter(final String name, final File file){
		this.name = name;
		this.file = file;
    }

	/**
	 * 获取文件名称
	 * 
	 * @return
	 */
	public String getFileName(){
		return fileName;
	}

	/**
	 * 获取文件数据
	 * 
	 * @return
	 */
	public byte[ ] getData(){
		return data;
	}

    public String getName(){
        return name;
    }

	public File getFile(){
		return file;
	}

}
