/*
 * Appends single text lines to files in the working directory, most of them JSON-style records of
 * one activity's metric, and reads back the first line of a file. Every record method builds its
 * line with String.format and hands it to createNewFile, so each call grows its file by one line.
 */
package com.taobao.performance.helpers;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.Scanner;

public class FileHelper {
	/**
	 * Opens the file in append mode and adds a newline, so each call adds exactly one line. The path
	 * is taken relative to the working directory, where readLine reads it. Errors are printed and
	 * swallowed.
	 */
	public static void createNewFile(String fileDirectoryAndName,String fileContent){
		try{
			//如果文件不存在，创建文件
			File myFile = new File(fileDirectoryAndName);
			if(!myFile.exists()){
				myFile.createNewFile();
			}
			FileWriter resultFile = new FileWriter(myFile, true);
	        //每次写入都换行
	        BufferedWriter bufferWriter = new BufferedWriter(resultFile);
	        bufferWriter.write(fileContent);
	        bufferWriter.write("\n");
	        bufferWriter.close();
		}catch (Exception ex){
			System.out.println("无法创建文件");
			ex.printStackTrace();
		}
	}
	
	private void recordDumpinfo(String activity, double value) {
		String dump = "";
		createNewFile("dumpfile", dump);
	}
	
	public void recordReport(String activity, double value) {
		String logGC;
		// value is formatted with %s, so a double such as 12.5 appears quoted as "12.5".
		logGC = String.format("{\"ACT\":\"%s\",\"GC\":\"%s\"}", activity, value);
		createNewFile("report", logGC);
	}
	
	public void recordFluency(String activity, double value) {
		String fluency = String.format("{\"ACT\":\"%s\",\"FPS\":\"%s\"}" ,
				activity, value, System.currentTimeMillis());
		createNewFile("fluency50", fluency);
	}
	
	public void recordLaunch(String activity, double value) {
		String launch =String.format("{\"ACT\":\"%s\",\"Launch\":\"%s\"}",
				activity, value);
		// For example, recordLaunch("Main", 850.0) appends {"ACT":"Main","Launch":"850.0"} to
		// Launch1002.
		createNewFile("Launch1002", launch);
	}
	public void recordFpsIndex(String activity, double value) {
		// Unlike the other records, T is an unquoted millisecond timestamp.
		String fpsIndex =String.format("{\"ACT\":\"%s\",\"FpsIndex\":\"%s\",\"T\":%d}",
				activity, value, System.currentTimeMillis());
		createNewFile("fluency", fpsIndex);
	}

	
	/**
	 * Returns the first line, or null when the file is missing, empty or unreadable; the scanner
	 * is closed in every case.
	 */
	public static String readLine(String path) {
		File file = new File(path);
		if(file == null || !file.exists()) {
			return null;
		}
		String line = null;
		Scanner sc = null;
		try {
			sc = new Scanner(new FileInputStream(file));
			if(sc.hasNextLine()) {
				line = sc.nextLine();
			}
		} catch (Exception e) {
			return line;
		} finally {
			if(sc != null) {
				sc.close();
				sc = null;
			}
		}
		return line;
	}
	public static void delDumpInfo() {
		// Deletes dumpInfo in the working directory when it is present and does nothing otherwise.
		File dumpInfoFile = new File("dumpInfo");
		if(dumpInfoFile == null || !dumpInfoFile.exists()) {
			return;
		}
		dumpInfoFile.delete();
	}
}
