/*
 * Builds an AnimationDrawable from frame images on disk. It first reads a JSON config file in a
 * target directory. If that fails, it unpacks a length-prefixed archive stream into that directory
 * and reads the config again. Both load and loadFromStream check the config first, so a directory
 * that was already unpacked is reused without reading the archive. The config's "list" holds
 * comma-separated "name:duration" entries: unpack writes the config and one file per entry, and
 * loadFromConfig decodes each named file beside the config. configFileName is shared by both
 * sides, so changing it moves both where frames are written and where they are read.
 */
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
  /**
   * Name of the config file inside every animation directory; it is public and mutable, and
   * unpack, load and loadFromConfig all build their paths from its current value.
   */
  public static String configFileName = "configure.txt";

  public AnimationLoader(Context context)
  {
    super(context);
  }

  // Little-endian 32-bit int from the first four bytes; the offset is not used
  private static int readInt(byte[] bytes, int offset)
  {
    // Each byte is masked to 0..255 before shifting, so bytes 2C 01 00 00 give 300 and bytes 00 01
    // 00 00 give 256.
    return bytes[0] & 0xFF | (bytes[1] & 0xFF) << 8 | (bytes[2] & 0xFF) << 16 | (bytes[3] & 0xFF) << 24;
  }

  /**
   * Both paths are made canonical so ".." segments and symbolic links are resolved before the
   * prefix test; the appended separator keeps a sibling such as "anim2" from matching a base of
   * "anim".
   */
  private static boolean isInside(File dir, File file)
    throws IOException
  {
    String base = dir.getCanonicalPath();
    if (!base.endsWith(File.separator))
      base = base + File.separator;
    return file.getCanonicalPath().startsWith(base);
  }

  /**
   * Returns null when no config exists and the archive file is null, missing, or has no directory;
   * the stream opened here is handed to loadFromStream, which closes it itself or through unpack.
   */
  private AnimationDrawable load(File file, String dir, Context context)
  {
    AnimationDrawable animation = loadFromConfig(dir + "/" + configFileName, context);
    if (animation == null)
    {
      if ((file != null) && (file.exists()) && (dir != null))
      {
        try
        {
          animation = loadFromStream(new FileInputStream(file), dir, context);
        }
        catch (FileNotFoundException localFileNotFoundException)
        {
          localFileNotFoundException.printStackTrace();
          animation = null;
        }
      }
      else
      {
        animation = null;
      }
    }
    return animation;
  }

  /**
   * Returns null when the config is missing, unreadable or malformed, or when any frame fails to
   * decode, so a partly built animation is never returned. Entry "f1.png:80" adds f1.png from the
   * config's directory shown for 80 ms.
   */
  private static AnimationDrawable loadFromConfig(String configPath, Context context)
  {
    if (configPath != null)
    {
      File configFile = new File(configPath);
      if (configFile.exists())
      {
        AnimationDrawable animation = new AnimationDrawable();
        try
        {
          FileInputStream in = new FileInputStream(configPath);
          // The buffer is sized to the file length and filled by a single read call.
          byte[] bytes = new byte[(int)new File(configPath).length()];
          in.read(bytes);
          in.close();
          JSONObject json = new JSONObject(new String(bytes));
          String frameList = json.getString("list");
          boolean oneShot = json.getBoolean("isOneShot");
          String[] entries = frameList.split(",");
          int entryCount = entries.length;
          for (int i = 0; i < entryCount; i++)
          {
            // each entry is "<frame file>:<duration>"
            String[] entry = entries[i].split(":");
            Bitmap bitmap = BitmapLoader.decode(configFile.getParent() + "/" + entry[0], context.getResources());
            // One undecodable frame makes the whole result null rather than a shorter animation.
            if (bitmap == null)
              return null;
            Resources resources = context.getResources();
            animation.addFrame(new BitmapDrawable(resources, bitmap), Integer.valueOf(entry[1]).intValue());
          }
          animation.setOneShot(oneShot);
          return animation;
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
  private static boolean unpack(InputStream in, String dir)
  {
    // Returns before touching the stream, so a null dir leaves the caller's stream open.
    if (dir == null)
      return false;
    new File(dir).mkdirs();
    BufferedInputStream input = null;
    try
    {
      input = new BufferedInputStream(in);
      byte[] lengthBytes = new byte[4];
      input.read(lengthBytes);
      // Every length prefix is decoded by readInt, so it is little-endian; prefix bytes 2C 01 00
      // 00 announce a 300-byte config.
      byte[] configBytes = new byte[readInt(lengthBytes, 0)];
      input.read(configBytes);
      FileOutputStream configOut = new FileOutputStream(dir + "/" + configFileName);
      configOut.write(configBytes);
      configOut.close();
      // The number of frame records read equals the number of list entries, but each file is
      // written under the name stored in its record, not the name in the list.
      String[] entries = new JSONObject(new String(configBytes)).getString("list").split(",");
      byte[] buffer = new byte[16384];
      for (int i = 0; i < entries.length; i++)
      {
        input.read(lengthBytes);
        byte[] nameBytes = new byte[readInt(lengthBytes, 0)];
        input.read(nameBytes);
        String name = new String(nameBytes);
        String path = dir + "/" + name;
        input.read(lengthBytes);
        int remaining = readInt(lengthBytes, 0);
        File frameFile = new File(path);
        // A record whose name resolves outside dir ends unpacking with false; files already
        // written stay on disk.
        if (!isInside(new File(dir), frameFile))
          return false;
        FileOutputStream fileOut = new FileOutputStream(frameFile);
        BufferedOutputStream out = new BufferedOutputStream(fileOut);
        // With 40000 bytes remaining and a 16384-byte buffer, the reads ask for 16384, 16384, then
        // 7232 bytes, so no read runs into the next record.
        int chunk = buffer.length < remaining ? buffer.length : remaining;
        while (remaining > 0)
        {
          long count = input.read(buffer, 0, chunk);
          // If the stream ends early, the frame file is left short and the loop goes on to the
          // next record.
          if (count == -1L)
            break;
          out.write(buffer, 0, (int)count);
          remaining = (int)(remaining - count);
          chunk = buffer.length < remaining ? buffer.length : remaining;
        }
        out.close();
        fileOut.close();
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
      // Closes both the caller's stream and its buffered wrapper on every path that reached the
      // try, including failures.
      try
      {
        if (in != null)
          in.close();
        if (input != null)
          input.close();
      }
      catch (IOException localIOException2)
      {
        localIOException2.printStackTrace();
      }
    }
  }

  /**
   * Unpacks into the archive's own directory, so the config and frames land beside the archive;
   * file must not be null because getParent is called on it.
   */
  public final AnimationDrawable loadFromFile(File file, Context context)
  {
    return load(file, file.getParent(), context);
  }

  /**
   * Takes ownership of in: it is closed here when a config already exists, and by unpack
   * otherwise, unless dir is null.
   */
  public final AnimationDrawable loadFromStream(InputStream in, String dir, Context context)
  {
    AnimationDrawable animation = loadFromConfig(dir + "/" + configFileName, context);
    if (animation == null)
    {
      // After a successful unpack the config is read again, so a frame that fails to decode still
      // gives null.
      if (unpack(in, dir))
        animation = loadFromConfig(dir + "/" + configFileName, context);
      else
        animation = null;
    }
    else if (in != null)
    {
      try
      {
        in.close();
      }
      catch (IOException localIOException)
      {
        localIOException.printStackTrace();
      }
    }
    return animation;
  }
}
