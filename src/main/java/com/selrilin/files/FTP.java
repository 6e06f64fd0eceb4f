/*
 * Static helpers that move single files over FTP with Apache Commons Net. Each method opens its
 * own FTPClient and connects. It logs in only when both username and password are non-null, checks
 * the last reply code and switches to binary mode before storing or retrieving one file.
 * getFTPClient stops after the reply check and hands the open connection to the caller. Failures
 * in send and in the String get are printed and rethrown, while the stream get reports them as
 * false. The finally blocks disconnect any connection still open.
 */
package com.selrilin.files;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

public class FTP {

	public static String send(String server, String username, String password, String folder, File file) throws SocketException, IOException{
		// The remote path joins folder and file name with a slash; for example, folder in and file
		// data.csv give in/data.csv.
		String filename = folder + "/" + file.getName();

		InputStream fis = new FileInputStream(file);
		String msg = send(server, username,password, filename, fis);
		fis.close();
		return msg;
	}

	
	/**
	 * Reads from a stream the caller owns, and does not close it.
	 */
	public static String send(String server, String username, String password, String filename, InputStream fis) throws SocketException, IOException{
		String msg = null;
		FTPClient ftp = new FTPClient();
        try {
            int reply;

            ftp.connect(server);

            // login's boolean result is ignored. The reply check below tests whichever command ran
            // last: the login when credentials are given, otherwise the connect greeting.
            if(username!=null && password!=null) {
            	ftp.login(username, password);
            }
            System.out.print("FTP Connected to "+server+" Message: "+ftp.getReplyString());

            // After connection attempt, you should check the reply code to verify
            // success.
            reply = ftp.getReplyCode();

            if (!FTPReply.isPositiveCompletion(reply)) {
                ftp.disconnect();
                throw new IOException("FTP server refused connection.");
            }
            ftp.setFileType(FTPClient.BINARY_FILE_TYPE);
            
            // storeFile's boolean result is ignored, so the outcome reaches the caller only
            // through the reply text returned as msg.
            ftp.storeFile(filename, fis);
            msg = ftp.getReplyString();
            System.out.print("FTP StoreFile Message: "+msg);
            ftp.logout();
        } catch (Exception e) {
        	// Printed and passed on, so the caller knows the file was not sent.
        	e.printStackTrace();
        	// Rethrowing a caught Exception compiles under the IOException clause because Java's
        	// precise rethrow sees only IOException and unchecked exceptions coming from the try
        	// block.
        	throw e;
        }
        finally {
        	  // This also runs after an exception, and any error from disconnect is discarded.
        	  if (ftp.isConnected()) {
              try {
                  ftp.disconnect();
              } catch (IOException e) {
              }
        	  }
        }
        return msg;
	}
	
	/**
	 * Returns the whole file as a String decoded with the platform default charset; a failure is
	 * printed and thrown.
	 */
	public static String get(String server, String username, String password, String filename) throws SocketException, IOException{
		// The whole remote file is collected in memory before it is returned.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		FTPClient ftp = new FTPClient();
        try {
            int reply;

            ftp.connect(server);

            if(username!=null && password!=null) {
            	ftp.login(username, password);
            }
            System.out.print("FTP Connected to "+server+" Message: "+ftp.getReplyString());

            // After connection attempt, you should check the reply code to verify
            // success.
            reply = ftp.getReplyCode();

            if (!FTPReply.isPositiveCompletion(reply)) {
                ftp.disconnect();
                throw new IOException("FTP server refused connection.");
            }
            ftp.setFileType(FTPClient.BINARY_FILE_TYPE);

            InputStream is = ftp.retrieveFileStream(filename);
            BufferedInputStream bis = new BufferedInputStream(is);
            byte[] buffer = new byte[512];
            int len = 0;
            // The copy loop ends when read returns -1 at the end of the data stream.
            while((len=bis.read(buffer))>0) {
            	bos.write(buffer, 0, len);
            }
            
            bis.close();
            ftp.disconnect();
 
        } catch (Exception e) {
        	e.printStackTrace();
        	throw e;
        }
        finally {
        	  if (ftp.isConnected()) {
              try {
                  ftp.disconnect();
              } catch (IOException e) {
              }
        	  }
        }
        return bos.toString();
	}
	
	/**
	 * Copies the remote file into the caller's stream, which is flushed but not closed. Returns
	 * true only after the full copy; any exception is printed and gives false.
	 */
	public static boolean get(String server, String username, String password, String filename, OutputStream outputStream) throws SocketException, IOException{
		boolean rtn = false;
		FTPClient ftp = new FTPClient();
        try {
            int reply;

            ftp.connect(server);

            if(username!=null && password!=null) {
            	ftp.login(username, password);
            }
            System.out.print("FTP Connected to "+server+" Message: "+ftp.getReplyString());

            // After connection attempt, you should check the reply code to verify
            // success.
            reply = ftp.getReplyCode();

            if (!FTPReply.isPositiveCompletion(reply)) {
                ftp.disconnect();
                throw new IOException("FTP server refused connection.");
            }
            ftp.setFileType(FTPClient.BINARY_FILE_TYPE);
            
            InputStream is = ftp.retrieveFileStream(filename);
            BufferedInputStream bis = new BufferedInputStream(is);
            byte[] buffer = new byte[1024];
            int len = 0;
            while((len=bis.read(buffer))>0) {
            	outputStream.write(buffer,0,len);
            }
            outputStream.flush();
            bis.close();
            ftp.disconnect();
 
            rtn = true;
        } catch (Exception e) {
        	e.printStackTrace();
        	rtn = false;
        }
        finally {
        	 if (ftp.isConnected()) {
                 try {
                     ftp.disconnect();
                 } catch (IOException e) {
                 }
        	 }
        }
        return rtn;
	}
	
	/**
	 * Returns a connected, possibly logged-in client in binary-neutral default mode. The caller
	 * must disconnect it. A negative reply disconnects the client and throws instead.
	 */
	public static FTPClient getFTPClient(String server, String username, String password) throws SocketException, IOException{
		FTPClient ftp = new FTPClient();
        int reply;

        ftp.connect(server);

        if(username!=null && password!=null) {
        	ftp.login(username, password);
        }
        System.out.print("FTP Connected to "+server+" Message: "+ftp.getReplyString());

        // After connection attempt, you should check the reply code to verify
        // success.
        reply = ftp.getReplyCode();

        if (!FTPReply.isPositiveCompletion(reply)) {
            ftp.disconnect();
            throw new IOException("FTP server refused connection.");
        }
        return ftp;
	}

}
