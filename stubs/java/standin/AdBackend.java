package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * STAND-IN for the ad SDK's server: the media's materials (with their images, drawn here as solid
 * PNGs of the seeded size and colour, and their video files), and the startup, event and stats
 * reports, which it records in its state.
 */
final class AdBackend {

    private AdBackend() {
    }

    static void install(final BackendServer server) {
        server.route("ad/materials", new BackendServer.Route() {
            @Override
            public JSONObject answer(Map<String, String> params) throws Exception {
                JSONObject media = media(server, params);
                if (media == null) {
                    return BackendServer.fail(1, "unknown media");
                }
                JSONArray materials = new JSONArray();
                JSONArray seeded = media.optJSONArray("materials");
                for (int i = 0; seeded != null && i < seeded.length(); i++) {
                    JSONObject material = new JSONObject(seeded.getJSONObject(i).toString());
                    String id = material.getString("id");
                    material.put("src", "files/ad/" + id + ("video".equals(material.optString("type")) ? ".mp4" : ".png"));
                    materials.put(material);
                }
                return BackendServer.ok(new JSONObject().put("materials", materials));
            }
        });
        server.files("files/ad", new BackendServer.Files() {
            @Override
            public byte[] read(String name) throws Exception {
                JSONObject material = material(server, name.substring(0, name.lastIndexOf('.')));
                if (material == null) {
                    return null;
                }
                if (name.endsWith(".mp4")) {
                    return material.optString("video").getBytes("UTF-8");
                }
                return png(material.getInt("width"), material.getInt("height"),
                        (int) Long.parseLong(material.optString("color", "FF888888"), 16));
            }
        });
        for (final String report : new String[]{"startup", "event", "stats"}) {
            server.route("ad/" + report, new BackendServer.Route() {
                @Override
                public JSONObject answer(Map<String, String> params) throws Exception {
                    if (media(server, params) == null) {
                        return BackendServer.fail(1, "unknown media");
                    }
                    server.record("ad_" + report, new JSONObject(params));
                    return BackendServer.ok(new JSONObject());
                }
            });
        }
    }

    private static JSONObject media(BackendServer server, Map<String, String> params) {
        return server.state.optJSONObject("ad_media").optJSONObject(String.valueOf(params.get("media_key")));
    }

    private static JSONObject material(BackendServer server, String id) {
        JSONObject medias = server.state.optJSONObject("ad_media");
        for (java.util.Iterator<String> keys = medias.keys(); keys.hasNext(); ) {
            JSONArray materials = medias.optJSONObject(keys.next()).optJSONArray("materials");
            for (int i = 0; materials != null && i < materials.length(); i++) {
                if (materials.optJSONObject(i).optString("id").equals(id)) {
                    return materials.optJSONObject(i);
                }
            }
        }
        return null;
    }

    /**
     * A PNG of one colour (0xAARRGGBB).
     */
    static byte[] png(int width, int height, int argb) throws Exception {
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        DeflaterOutputStream deflate = new DeflaterOutputStream(pixels);
        for (int y = 0; y < height; y++) {
            deflate.write(0);
            for (int x = 0; x < width; x++) {
                deflate.write(new byte[]{(byte) (argb >> 16), (byte) (argb >> 8), (byte) argb, (byte) (argb >>> 24)});
            }
        }
        deflate.close();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(header);
        data.writeInt(width);
        data.writeInt(height);
        data.write(new byte[]{8, 6, 0, 0, 0});
        chunk(png, "IHDR", header.toByteArray());
        chunk(png, "IDAT", pixels.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] body) throws Exception {
        DataOutputStream out = new DataOutputStream(png);
        out.writeInt(body.length);
        byte[] name = type.getBytes("US-ASCII");
        out.write(name);
        out.write(body);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(body);
        out.writeInt((int) crc.getValue());
    }
}
