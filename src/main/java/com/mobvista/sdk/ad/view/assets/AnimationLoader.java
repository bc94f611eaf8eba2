package com.mobvista.sdk.ad.view.assets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;

import com.mobvista.base.WorkerDispatcher;
import com.mobvista.core.util.BitmapLoader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public final class AnimationLoader extends WorkerDispatcher
{
  public static String configFileName = "configure.txt";

  public AnimationLoader(Context paramContext)
  {
    super(paramContext);
  }

  // Little-endian 32-bit int from the first four bytes; the offset is not used
  private static int readInt(byte[] paramArrayOfByte, int paramInt)
  {
    return paramArrayOfByte[0] & 0xFF | (paramArrayOfByte[1] & 0xFF) << 8 | (paramArrayOfByte[2] & 0xFF) << 16 | (paramArrayOfByte[3] & 0xFF) << 24;
  }

  private static boolean isInside(File paramDir, File paramFile)
    throws IOException
  {
    String base = paramDir.getCanonicalPath();
    if (!base.endsWith(File.separator))
      base = base + File.separator;
    return paramFile.getCanonicalPath().startsWith(base);
  }

  private AnimationDrawable load(File paramFile, String paramString, Context paramContext)
  {
    AnimationDrawable localAnimationDrawable = loadFromConfig(paramString + "/" + configFileName, paramContext);
    if (localAnimationDrawable == null)
    {
      if ((paramFile != null) && (paramFile.exists()) && (paramString != null))
      {
        try
        {
          localAnimationDrawable = loadFromStream(new FileInputStream(paramFile), paramString, paramContext);
        }
        catch (FileNotFoundException localFileNotFoundException)
        {
          localFileNotFoundException.printStackTrace();
          localAnimationDrawable = null;
        }
      }
      else
      {
        localAnimationDrawable = null;
      }
    }
    return localAnimationDrawable;
  }

  private static AnimationDrawable loadFromConfig(String paramString, Context paramContext)
  {
    if (paramString != null)
    {
      File localFile = new File(paramString);
      if (localFile.exists())
      {
        AnimationDrawable localAnimationDrawable = new AnimationDrawable();
        try
        {
          FileInputStream localFileInputStream = new FileInputStream(paramString);
          byte[] arrayOfByte = new byte[(int)new File(paramString).length()];
          localFileInputStream.read(arrayOfByte);
          localFileInputStream.close();
          String str1 = new String(arrayOfByte);
          JSONObject localJSONObject = new JSONObject(str1);
          String str2 = localJSONObject.getString("list");
          boolean bool = localJSONObject.getBoolean("isOneShot");
          String[] arrayOfString1 = str2.split(",");
          int i = arrayOfString1.length;
          for (int j = 0; j < i; j++)
          {
            // each entry is "<frame file>:<duration>"
            String[] arrayOfString2 = arrayOfString1[j].split(":");
            Bitmap localBitmap = BitmapLoader.decode(localFile.getParent() + "/" + arrayOfString2[0], paramContext.getResources());
            if (localBitmap == null)
              return null;
            Resources localResources = paramContext.getResources();
            localAnimationDrawable.addFrame(new BitmapDrawable(localResources, localBitmap), Integer.valueOf(arrayOfString2[1]).intValue());
          }
          localAnimationDrawable.setOneShot(bool);
          return localAnimationDrawable;
        }
        catch (FileNotFoundException localFileNotFoundException)
        {
          localFileNotFoundException.printStackTrace();
        }
        catch (JSONException localJSONException)
        {
          localJSONException.printStackTrace();
        }
        catch (IOException localIOException)
        {
          localIOException.printStackTrace();
        }
        // an entry without a numeric duration
        catch (ArrayIndexOutOfBoundsException | NumberFormatException localFormatException)
        {
          localFormatException.printStackTrace();
        }
      }
    }
    return null;
  }

  // Unpacks [length][config] followed by [length][name][length][data] per frame into the directory
  private static boolean unpack(InputStream paramInputStream, String paramString)
  {
    if (paramString == null)
      return false;
    new File(paramString).mkdirs();
    BufferedInputStream localBufferedInputStream = null;
    try
    {
      localBufferedInputStream = new BufferedInputStream(paramInputStream);
      byte[] arrayOfByte1 = new byte[4];
      localBufferedInputStream.read(arrayOfByte1);
      byte[] arrayOfByte2 = new byte[readInt(arrayOfByte1, 0)];
      localBufferedInputStream.read(arrayOfByte2);
      FileOutputStream localFileOutputStream1 = new FileOutputStream(paramString + "/" + configFileName);
      localFileOutputStream1.write(arrayOfByte2);
      localFileOutputStream1.close();
      String[] arrayOfString = new JSONObject(new String(arrayOfByte2)).getString("list").split(",");
      byte[] arrayOfByte3 = new byte[16384];
      for (int i = 0; i < arrayOfString.length; i++)
      {
        localBufferedInputStream.read(arrayOfByte1);
        byte[] arrayOfByte4 = new byte[readInt(arrayOfByte1, 0)];
        localBufferedInputStream.read(arrayOfByte4);
        String str = new String(arrayOfByte4);
        String path = paramString + "/" + str;
        localBufferedInputStream.read(arrayOfByte1);
        int m = readInt(arrayOfByte1, 0);
        File localFile = new File(path);
        if (!isInside(new File(paramString), localFile))
          return false;
        FileOutputStream localFileOutputStream2 = new FileOutputStream(localFile);
        BufferedOutputStream localBufferedOutputStream = new BufferedOutputStream(localFileOutputStream2);
        int chunk = arrayOfByte3.length < m ? arrayOfByte3.length : m;
        while (m > 0)
        {
          long n = localBufferedInputStream.read(arrayOfByte3, 0, chunk);
          if (n == -1L)
            break;
          localBufferedOutputStream.write(arrayOfByte3, 0, (int)n);
          m = (int)(m - n);
          chunk = arrayOfByte3.length < m ? arrayOfByte3.length : m;
        }
        localBufferedOutputStream.close();
        localFileOutputStream2.close();
      }
      return true;
    }
    catch (FileNotFoundException localFileNotFoundException)
    {
      localFileNotFoundException.printStackTrace();
      return false;
    }
    catch (IOException localIOException)
    {
      localIOException.printStackTrace();
      return false;
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
      return false;
    }
    finally
    {
      try
      {
        if (paramInputStream != null)
          paramInputStream.close();
        if (localBufferedInputStream != null)
          localBufferedInputStream.close();
      }
      catch (IOException localIOException2)
      {
        localIOException2.printStackTrace();
      }
    }
  }

  public final AnimationDrawable loadFromFile(File paramFile, Context paramContext)
  {
    return load(paramFile, paramFile.getParent(), paramContext);
  }

  public final AnimationDrawable loadFromStream(InputStream paramInputStream, String paramString, Context paramContext)
  {
    AnimationDrawable localAnimationDrawable = loadFromConfig(paramString + "/" + configFileName, paramContext);
    if (localAnimationDrawable == null)
    {
      if (unpack(paramInputStream, paramString))
        localAnimationDrawable = loadFromConfig(paramString + "/" + configFileName, paramContext);
      else
        localAnimationDrawable = null;
    }
    else if (paramInputStream != null)
    {
      try
      {
        paramInputStream.close();
      }
      catch (IOException localIOException)
      {
        localIOException.printStackTrace();
      }
    }
    return localAnimationDrawable;
  }
}
