/*
 * Decodes a file through the native "j2k" library, loaded when the class initialises.
 */
package youcan.tools;

public class J2kDecoder {

static{

System.loadLibrary("j2k");

}

//将源文件解码到目标文件
public static String decodeToBitmap(String inputFileName, String outputFileName){
    return toBitmap(inputFileName, outputFileName);
 }



private native static String toBitmap(String inputFileName, String outputFileName);


 

}
