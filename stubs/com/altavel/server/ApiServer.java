// Stand-in for the SDK's push and ad server, on this machine: it records each call
// (method and JSON body) and answers the ad method with the ad in the JSON file it is given.
package com.altavel.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ApiServer
{
    public final List<String[]> calls = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public ApiServer(String adFile) throws IOException
    {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String method = exchange.getRequestURI().getPath().substring(1);
            calls.add(new String[] { method, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8) });
            byte[] answer = method.equals("getad") ? Files.readAllBytes(Paths.get(adFile)) : "{}".getBytes();
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
    }

    public String url()
    {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop()
    {
        server.stop(0);
    }
}
