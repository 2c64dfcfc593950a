// Stands in for the app server's lecture store: each seeded knowledge point's lecture, put on the replacement file server.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Lectures {

    private Lectures() {
    }

    /**
     * Puts a seed lecture on the file server and returns it with its "url": a "cwp" one is a .cwp micro-lecture
     * package built here (a zip of course.json, as the player reads it, and one page picture per start time in
     * "pages"), a "video" one the file of that name beside the seed.
     */
    static JsonObject put(JsonObject seed, File seedDir, FileApi files) {
        JsonObject l = seed.deepCopy();
        try {
            String name;
            byte[] bytes;
            if (l.has("cwp")) {
                name = l.get("cwp").getAsString();
                JsonObject course = new JsonObject();
                course.addProperty("width", 240);
                course.addProperty("height", 120);
                course.addProperty("duration", l.get("length").getAsInt() * 1000);
                JsonArray pages = new JsonArray();
                ByteArrayOutputStream zip = new ByteArrayOutputStream();
                try (ZipOutputStream out = new ZipOutputStream(zip)) {
                    for (JsonElement start : l.getAsJsonArray("pages")) {
                        JsonObject page = new JsonObject();
                        page.addProperty("image", "page" + (pages.size() + 1) + ".png");
                        page.add("start", start);
                        out.putNextEntry(new ZipEntry(page.get("image").getAsString()));
                        out.write(FileApi.png(name + "#" + pages.size()));
                        pages.add(page);
                    }
                    course.add("pages", pages);
                    out.putNextEntry(new ZipEntry("course.json"));
                    out.write(course.toString().getBytes(StandardCharsets.UTF_8));
                }
                bytes = zip.toByteArray();
            } else {
                name = l.get("video").getAsString();
                bytes = Files.readAllBytes(new File(seedDir, name).toPath());
            }
            l.addProperty("url", files.put(name, bytes));
            return l;
        } catch (IOException e) {
            throw new IllegalStateException("seed lecture " + l, e);
        }
    }
}
