/* Stand-in for the game's high-score server, which is not part of this project.
 * Keeps the scores it is sent in memory and answers both of Square's addresses on localhost:
 *   /list                    the ten best, highest first
 *   /add?name=NAME&score=N   inserts the score, then answers as /list
 * Each line of an answer is a quoted name and a score, as Square's HighScore reads them.
 * Start: java -cp target/classes HighScoreServer 8765 */

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HighScoreServer {
    static final List<Map.Entry<String, Integer>> scores = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            StringBuilder answer = new StringBuilder();
            synchronized (scores) {
                if (exchange.getRequestURI().getPath().equals("/add") && query != null) {
                    Map<String, String> fields = new HashMap<>();
                    for (String pair : query.split("&")) {
                        String[] field = pair.split("=", 2);
                        fields.put(field[0], field.length > 1 ? URLDecoder.decode(field[1], StandardCharsets.UTF_8) : "");
                    }
                    scores.add(Map.entry(fields.get("name"), Integer.parseInt(fields.get("score"))));
                    scores.sort((a, b) -> Integer.compare(b.getValue(), a.getValue()));
                }
                for (int i = 0; i < scores.size() && i < 10; i++) {
                    answer.append('"').append(scores.get(i).getKey()).append("\" ").append(scores.get(i).getValue()).append('\n');
                }
            }
            byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }
}
