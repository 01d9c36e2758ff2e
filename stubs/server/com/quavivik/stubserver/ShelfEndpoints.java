package com.quavivik.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

/**
 * Stand-in for the backend of the content shelves: GET /api/v1/galleries/{id} answers the
 * components of that shelf ({"code": 0, "data": [components]}; 404 for a shelf it does not hold),
 * and GET /cshelf/images/{RRGGBB}.png a picture of that one colour, which the shelves' elements
 * name as their images.
 * Store (seed-cshelf.json key "cshelf"): {"galleries": {id: [{id, template, metadata, data:
 * [{id, template, metadata, data: [items]}]}]}}.
 */
final class ShelfEndpoints {

    private ShelfEndpoints() {
    }

    static void register() {
        StubServer.route("GET", "/api/v1/galleries/([^/]+)", request -> {
            JsonElement gallery = StubServer.STORE.getAsJsonObject("cshelf").getAsJsonObject("galleries").get(request.group(1));
            if (gallery == null) {
                return StubServer.Response.json(404, StubServer.error(404, "no such shelf: " + request.group(1)));
            }
            JsonObject answer = StubServer.error(0, "ok");
            answer.add("data", gallery);
            return StubServer.Response.ok(answer);
        });
        StubServer.route("GET", "/cshelf/images/([0-9A-Fa-f]{6})\\.png", request -> {
            BufferedImage image = new BufferedImage(160, 96, BufferedImage.TYPE_INT_RGB);
            int rgb = new Color(Integer.parseInt(request.group(1), 16)).getRGB();
            for (int x = 0; x < image.getWidth(); x++) {
                for (int y = 0; y < image.getHeight(); y++) {
                    image.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, "png", png);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return StubServer.Response.bytes(200, "image/png", png.toByteArray());
        });
    }
}
