/*
 * STAND-IN for Google Drive, which this build cannot reach. A small HTTP server on loopback that
 * keeps uploaded files in a folder and answers the Drive v3 "files" endpoints that the app's
 * client (utils/DriveServiceHelper through google-api-services-drive) calls:
 *  - POST {root}upload/drive/v3/files?uploadType=resumable opens an upload session for the file
 *    metadata in the body and answers with the session's Location;
 *  - PUT on that Location takes the next chunk ("Content-Range: bytes a-b/total", or "bytes * /total"
 *    to ask the state) and answers 308 with the Range received so far, or 200 with the file's
 *    metadata JSON once all bytes are in;
 *  - GET {root}drive/v3/files/{id}?alt=media gives the file's bytes, honouring "Range: bytes=a-b"
 *    (206 with Content-Range); without alt=media it gives the metadata JSON (id, name, mimeType, size).
 * Requests without an Authorization header are refused with 401, as Drive does.
 * The run starts it, not the app (which only reads the root URL, the string resource drive_root_url):
 * serve(rootUrl, folder) starts one server per process on the root URL's loopback port (port 0 picks a
 * free one) and returns the root URL it serves; a root URL that is not on loopback is returned as is.
 */
package com.torreza.vault.stubs;

import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.model.File;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

public final class LocalDriveServer {

    private static HttpServer server;
    private static String servedRootUrl;
    private static java.io.File folder;
    private static final JsonFactory JSON = GsonFactory.getDefaultInstance();
    private static final Map<String, File> sessions = new HashMap<>();

    private LocalDriveServer() {
    }

    public static synchronized String serve(String rootUrl, java.io.File storeFolder) throws IOException {
        if (server != null)
            return servedRootUrl;
        URI uri = URI.create(rootUrl);
        if (!"127.0.0.1".equals(uri.getHost()) && !"localhost".equals(uri.getHost()))
            return rootUrl;
        folder = storeFolder;
        folder.mkdirs();
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", Math.max(uri.getPort(), 0)), 0);
        s.createContext("/", LocalDriveServer::handle);
        s.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "local-drive");
            t.setDaemon(true);
            return t;
        }));
        s.start();
        server = s;
        servedRootUrl = "http://127.0.0.1:" + s.getAddress().getPort() + "/";
        return servedRootUrl;
    }

    public static synchronized void stop() {
        if (server != null)
            server.stop(0);
        server = null;
        servedRootUrl = null;
        // Dropping the sessions means a client resuming after stop() gets 404, where a Drive
        // upload session URI stays valid for a week.
        sessions.clear();
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            String method = ex.getRequestMethod();
            // Only the header's presence is checked, so any token is accepted, even an expired
            // one; Drive validates it.
            if (ex.getRequestHeaders().getFirst("Authorization") == null) {
                error(ex, 401, "Login Required");
            } else if ("POST".equals(method) && path.equals("/upload/drive/v3/files")
                    && "resumable".equals(query.get("uploadType"))) {
                startUpload(ex);
            } else if ("PUT".equals(method) && path.equals("/upload/drive/v3/files") && query.containsKey("upload_id")) {
                putChunk(ex, query.get("upload_id"));
            } else if ("GET".equals(method) && (path.startsWith("/drive/v3/files/") || path.startsWith("/download/drive/v3/files/"))) {
                String id = path.substring(path.lastIndexOf('/') + 1);
                if ("media".equals(query.get("alt")))
                    sendMedia(ex, id);
                else
                    sendMetadata(ex, id);
            } else {
                // Every other Drive call, such as listing, updating or deleting files, gets 404
                // here.
                error(ex, 404, "Not Found");
            }
        } catch (Exception e) {
            error(ex, 500, String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private static void startUpload(HttpExchange ex) throws IOException {
        byte[] body = readBody(ex);
        File metadata = body.length == 0 ? new File() : JSON.fromString(new String(body, StandardCharsets.UTF_8), File.class);
        String mime = ex.getRequestHeaders().getFirst("X-Upload-Content-Type");
        if (metadata.getMimeType() == null && mime != null)
            metadata.setMimeType(mime);
        String uploadId = UUID.randomUUID().toString();
        metadata.setId(UUID.randomUUID().toString().replace("-", ""));
        synchronized (sessions) {
            sessions.put(uploadId, metadata);
        }
        partFile(uploadId).delete();
        ex.getResponseHeaders().set("Location", servedRootUrl + "upload/drive/v3/files?uploadType=resumable&upload_id=" + uploadId);
        ex.sendResponseHeaders(200, -1);
    }

    private static void putChunk(HttpExchange ex, String uploadId) throws IOException {
        File metadata;
        synchronized (sessions) {
            metadata = sessions.get(uploadId);
        }
        if (metadata == null) {
            error(ex, 404, "No such upload session");
            return;
        }
        java.io.File part = partFile(uploadId);
        long received = part.length();
        byte[] body = readBody(ex);
        // "bytes a-b/total", "bytes */total" or "bytes a-b/*"
        String range = ex.getRequestHeaders().getFirst("Content-Range");
        long total = -1;
        // A PUT without Content-Range stores nothing and gets 308, although Drive completes an
        // upload sent as one whole-body PUT with only Content-Length.
        if (range != null && range.startsWith("bytes ")) {
            String[] r = range.substring(6).split("/");
            if (!"*".equals(r[1]))
                total = Long.parseLong(r[1].trim());
            if (!"*".equals(r[0]) && Long.parseLong(r[0].split("-")[0].trim()) == received) {
                try (FileOutputStream out = new FileOutputStream(part, true)) {
                    out.write(body);
                }
                received += body.length;
            }
        }
        if (total >= 0 && received >= total) {
            synchronized (sessions) {
                sessions.remove(uploadId);
            }
            metadata.setSize(received);
            java.io.File data = dataFile(metadata.getId());
            if (!part.renameTo(data))
                throw new IOException("cannot store " + data);
            try (FileOutputStream out = new FileOutputStream(metaFile(metadata.getId()))) {
                out.write(JSON.toByteArray(metadata));
            }
            sendJson(ex, 200, metadata);
        } else {
            if (received > 0)
                ex.getResponseHeaders().set("Range", "bytes=0-" + (received - 1));
            ex.sendResponseHeaders(308, -1);
        }
    }

    private static void sendMetadata(HttpExchange ex, String id) throws IOException {
        java.io.File meta = metaFile(id);
        if (!meta.exists()) {
            error(ex, 404, "File not found: " + id);
            return;
        }
        try (InputStream in = new FileInputStream(meta)) {
            // The whole stored metadata, size included, is sent whatever the fields parameter asks
            // for; Drive returns only kind, id, name and mimeType by default.
            sendJson(ex, 200, JSON.fromInputStream(in, File.class));
        }
    }

    private static void sendMedia(HttpExchange ex, String id) throws IOException {
        java.io.File data = dataFile(id);
        if (!data.exists()) {
            error(ex, 404, "File not found: " + id);
            return;
        }
        long size = data.length();
        long first = 0, last = size - 1;
        String range = ex.getRequestHeaders().getFirst("Range");
        boolean partial = range != null && range.startsWith("bytes=");
        if (partial) {
            String[] r = range.substring(6).split("-", -1);
            first = Long.parseLong(r[0].trim());
            if (!r[1].trim().isEmpty())
                last = Math.min(Long.parseLong(r[1].trim()), size - 1);
            if (first >= size) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + size);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + first + "-" + last + "/" + size);
        }
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        long length = last - first + 1;
        ex.sendResponseHeaders(partial ? 206 : 200, length == 0 ? -1 : length);
        try (RandomAccessFile in = new RandomAccessFile(data, "r"); OutputStream out = ex.getResponseBody()) {
            in.seek(first);
            byte[] buffer = new byte[8192];
            while (length > 0) {
                int n = in.read(buffer, 0, (int) Math.min(buffer.length, length));
                if (n < 0)
                    break;
                out.write(buffer, 0, n);
                length -= n;
            }
        }
    }

    private static void sendJson(HttpExchange ex, int status, Object json) throws IOException {
        byte[] bytes = JSON.toByteArray(json);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * The error body carries only code and message, without the errors array that Drive adds.
     */
    private static void error(HttpExchange ex, int status, String message) throws IOException {
        Map<String, Object> error = new HashMap<>();
        error.put("code", status);
        error.put("message", message);
        Map<String, Object> body = new HashMap<>();
        body.put("error", error);
        sendJson(ex, status, body);
    }

    private static byte[] readBody(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding")))
            in = new GZIPInputStream(in);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0)
            out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null)
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0)
                    map.put(pair.substring(0, eq), java.net.URLDecoder.decode(pair.substring(eq + 1)));
            }
        return map;
    }

    private static java.io.File partFile(String uploadId) {
        return new java.io.File(folder, uploadId + ".part");
    }

    private static java.io.File dataFile(String id) {
        return new java.io.File(folder, id.replaceAll("[^A-Za-z0-9_-]", "") + ".bin");
    }

    private static java.io.File metaFile(String id) {
        return new java.io.File(folder, id.replaceAll("[^A-Za-z0-9_-]", "") + ".json");
    }
}
