/*
 * Static helpers that open a class-path resource through the class of M.T, read it as text or byte
 * by byte, and close it; each helper swallows exceptions and returns null, "" or -1 instead.
 */
import java.io.InputStream;

public class Lib_res
{

public static InputStream open(String FILE_NAME)
{
	try
	{
		return M.T.getClass().getResourceAsStream(FILE_NAME);
	} catch (Exception e)
	{
	}
	return null;
}

public static void close(InputStream is)
{
	try
	{
		is.close();
	} catch (Exception e)
	{
	}
}

public static String read(InputStream is,int koi2w,int oneline)
{
	try
	{
		StringBuffer outstr=new StringBuffer();
		int ich,isempty=1;
		while ((ich=is.read())!=-1)
		{
			// With oneline 1, CR and LF before any text are skipped and the first one after text
			// ends the read; with koi2w 1, bytes 192..255 shift up by 848, so 192 becomes char
			// 1040.
			if(oneline!=1 || (ich!=13 && ich!=10)) {isempty=0;outstr.append((char)((koi2w==1 && ich>=192 && ich<=255)?ich+848:ich));}
			else {if(isempty==0) break;}
		}
		return outstr.toString();
	} catch (Exception e)
	{
	}
	return "";
}

public static int getbyte(InputStream is)
{
	try
	{
		return is.read();
	} catch (Exception e)
	{
	}
	return -1;
}

}
