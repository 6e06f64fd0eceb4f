/*
 * Splits data into the text before the start tag, the text between the two tags, and the text
 * after the end tag. Each tag is dropped together with one directly following CRLF or LF, and a
 * missing tag throws.
 */
package com.selrilin.broker;

public class SplitString {
	
	public static String[] split(String data,String startId,String endId) throws Exception {
		String rtn[] = new String[3];
	    int ptrStart,ptrEnd;
	    int lenStartId = startId.length();
	    int lenEndId = endId.length();
	    if ((ptrStart=data.indexOf(startId+"\r\n") ) != -1)
	           lenStartId +=2;
	    else if ( (ptrStart=data.indexOf(startId+"\n") ) != -1)
	    	lenStartId ++;
	    else 
	    	ptrStart=data.indexOf(startId);
	    if (ptrStart==-1) 
	        throw new Exception("No se encontro el tag "+startId);
	    if ((ptrEnd=data.indexOf(endId+"\r\n") ) != -1)
	           lenEndId +=2;
	    else if ( (ptrEnd=data.indexOf(endId+"\n") ) != -1)
	    	lenEndId ++;
        else 
        	ptrEnd=data.indexOf(endId);
        if (ptrEnd==-1) 
            throw new Exception("No se encontro el tag "+endId);
        rtn[0]=data.substring(0,ptrStart);
        // For "a<g>\nb</g>\nc" with "<g>" and "</g>": ptrStart 1, lenStartId 4, ptrEnd 6, lenEndId
        // 5, giving "a", "b" and "c".
        rtn[1]=data.substring(ptrStart+lenStartId,ptrEnd);
        rtn[2]=data.substring(ptrEnd+lenEndId);
        return rtn;
	}

}
