// Stand-in for the ad service, used by tests and the start command: builds the files it serves
// (solid-colour PNGs and gift animation packs in AnimationLoader's format), with no downloads.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class StandInFiles {

	private StandInFiles() {
	}

	/** An 8-bit RGB PNG of one colour ("#RRGGBB"). */
	static byte[] png(String color, int width, int height) {
		int rgb = Integer.parseInt(color.substring(1), 16);
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
				byte[] row = new byte[1 + width * 3];
				for (int x = 0; x < width; x++) {
					row[1 + x * 3] = (byte) (rgb >> 16);
					row[2 + x * 3] = (byte) (rgb >> 8);
					row[3 + x * 3] = (byte) rgb;
				}
				for (int y = 0; y < height; y++)
					z.write(row);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
			writeInt(ihdr, width, false);
			writeInt(ihdr, height, false);
			ihdr.write(new byte[] { 8, 2, 0, 0, 0 });
			chunk(out, "IHDR", ihdr.toByteArray());
			chunk(out, "IDAT", raw.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * A gift animation pack: [len][config JSON] then per frame [len][name][len][PNG], lengths as
	 * little-endian ints. spec: {"frames":["#RRGGBB",...],"duration":ms,"size":px,"isOneShot":bool}.
	 */
	static byte[] pack(JSONObject spec) throws JSONException {
		JSONArray frames = spec.getJSONArray("frames");
		int size = spec.optInt("size", 96);
		StringBuilder list = new StringBuilder();
		for (int i = 0; i < frames.length(); i++)
			list.append(i == 0 ? "" : ",").append("frame").append(i).append(".png:").append(spec.getInt("duration"));
		JSONObject config = new JSONObject();
		config.put("list", list.toString());
		config.put("isOneShot", spec.getBoolean("isOneShot"));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		field(out, config.toString().getBytes(StandardCharsets.UTF_8));
		for (int i = 0; i < frames.length(); i++) {
			field(out, ("frame" + i + ".png").getBytes(StandardCharsets.UTF_8));
			field(out, png(frames.getString(i), size, size));
		}
		return out.toByteArray();
	}

	static byte[] readAll(InputStream in) throws IOException {
		try (InputStream i = in) {
			return i.readAllBytes();
		}
	}

	private static void field(ByteArrayOutputStream out, byte[] data) {
		writeInt(out, data.length, true);
		out.write(data, 0, data.length);
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		writeInt(out, data.length, false);
		out.write(t, 0, 4);
		out.write(data, 0, data.length);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		writeInt(out, (int) crc.getValue(), false);
	}

	private static void writeInt(ByteArrayOutputStream out, int v, boolean littleEndian) {
		for (int i = 0; i < 4; i++)
			out.write(v >>> (littleEndian ? i * 8 : 24 - i * 8));
	}
}
