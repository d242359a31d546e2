// Stand-in for the game's server: the .php endpoints ApiServer posts to (getjuegos2.php,
// checkcodigo.php, update_score.php, update_selfies.php, update_videos.php,
// checkcompeticiones.php, getcompeticiones.php). It serves the games of a JSON data file on the
// loopback address and keeps what the players post in memory.
package com.syvilor.buskalo.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Game server on 127.0.0.1 and a free port. The data file holds {"juegos": [...]}, each game in
 * the shape getjuegos2.php returns plus two settings of the server: "codigos" (objects with
 * "codigo" and "caducidad") and "competiciones" (1 when the game has competitions). Players are
 * kept per code, in registration order.
 */
public class ServidorJuegos {

    private final HttpServer servidor;
    private final JSONArray juegos;
    private final Map<String, JSONObject> jugadores = new LinkedHashMap<String, JSONObject>();

    private ServidorJuegos(JSONArray juegos) throws IOException {
        this.juegos = juegos;
        servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        servidor.createContext("/", this::atender);
        servidor.start();
    }

    /**
     * Reads the data file (UTF-8) and starts serving it.
     */
    public static ServidorJuegos iniciar(String fichero) {
        try {
            String texto = new String(Files.readAllBytes(Paths.get(fichero)), StandardCharsets.UTF_8);
            return new ServidorJuegos(new JSONObject(texto).getJSONArray("juegos"));
        } catch (Exception e) {
            throw new IllegalStateException("No se pudo iniciar el servidor con " + fichero, e);
        }
    }

    /**
     * Base address for Config.urlbase, ending in "/".
     */
    public String url() {
        InetSocketAddress direccion = servidor.getAddress();
        return "http://" + direccion.getAddress().getHostAddress() + ":" + direccion.getPort() + "/";
    }

    public void parar() {
        servidor.stop(0);
    }

    /**
     * A copy of what is kept for the code (nombre, email, telefono, hora_registro, puntos, tiempo,
     * fecha, pruebas, selfies, videos, each as posted), or null when nothing was posted for it.
     */
    public synchronized JSONObject jugador(String codigo) {
        JSONObject jugador = jugadores.get(codigo);
        if (jugador == null) {
            return null;
        }
        try {
            return new JSONObject(jugador.toString());
        } catch (Exception e) {
            return null;
        }
    }

    private synchronized void atender(HttpExchange peticion) throws IOException {
        try {
            String endpoint = peticion.getRequestURI().getPath().substring(1);
            Map<String, String> p = leerFormulario(peticion);
            String respuesta;
            switch (endpoint) {
                case "getjuegos2.php":
                    respuesta = getJuegos();
                    break;
                case "checkcodigo.php":
                    respuesta = checkCodigo(p);
                    break;
                case "update_score.php":
                    respuesta = guardar(p.get("codigo"), p, "email", "puntos", "tiempo", "fecha", "pruebas");
                    break;
                case "update_selfies.php":
                    respuesta = guardar(p.get("codigo"), p, "selfies");
                    break;
                case "update_videos.php":
                    // The app posts the videos under the "selfies" name.
                    jugadorDe(p.get("codigo")).put("videos", p.get("selfies"));
                    respuesta = responder(true, "Datos guardados");
                    break;
                case "checkcompeticiones.php":
                    respuesta = checkCompeticiones(p.get("codigo"));
                    break;
                case "getcompeticiones.php":
                    respuesta = getCompeticiones(p.get("codigo"));
                    break;
                default:
                    peticion.sendResponseHeaders(404, -1);
                    return;
            }
            byte[] cuerpo = respuesta.getBytes(StandardCharsets.UTF_8);
            peticion.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            peticion.sendResponseHeaders(200, cuerpo.length);
            OutputStream salida = peticion.getResponseBody();
            salida.write(cuerpo);
            salida.close();
        } catch (Exception e) {
            peticion.sendResponseHeaders(500, -1);
        } finally {
            peticion.close();
        }
    }

    private static Map<String, String> leerFormulario(HttpExchange peticion) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        InputStream entrada = peticion.getRequestBody();
        byte[] bloque = new byte[4096];
        for (int n = entrada.read(bloque); n >= 0; n = entrada.read(bloque)) {
            bytes.write(bloque, 0, n);
        }
        Map<String, String> valores = new HashMap<String, String>();
        for (String par : new String(bytes.toByteArray(), StandardCharsets.UTF_8).split("&")) {
            if (par.isEmpty()) {
                continue;
            }
            String[] partes = par.split("=", 2);
            valores.put(URLDecoder.decode(partes[0], "UTF-8"),
                    partes.length > 1 ? URLDecoder.decode(partes[1], "UTF-8") : "");
        }
        return valores;
    }

    private static String responder(boolean ok, Object data) throws Exception {
        JSONObject response = new JSONObject();
        response.put("code", ok ? "200" : "400");
        response.put("ok", ok);
        response.put("data", data);
        return new JSONObject().put("response", response).toString();
    }

    private static String ahora() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * The games without the server's own settings.
     */
    private String getJuegos() throws Exception {
        JSONArray lista = new JSONArray();
        for (int i = 0; i < juegos.length(); i++) {
            JSONObject juego = new JSONObject(juegos.getJSONObject(i).toString());
            juego.remove("codigos");
            juego.remove("competiciones");
            lista.put(juego);
        }
        return responder(true, lista);
    }

    private String checkCodigo(Map<String, String> p) throws Exception {
        String codigo = p.get("codigo");
        JSONObject juego = juegoDe(codigo);
        if (juego == null || !String.valueOf(juego.optInt("id")).equals(p.get("juego"))) {
            return responder(false, "El código no es válido para este juego");
        }
        JSONObject jugador = jugadorDe(codigo);
        jugador.put("nombre", p.get("nombre"));
        jugador.put("email", p.get("email"));
        jugador.put("telefono", p.get("telefono"));
        jugador.put("hora_registro", ahora());
        return responder(true, new JSONObject().put("caducidad", caducidad(juego, codigo)));
    }

    /**
     * Keeps the named form values for the code, replacing earlier ones.
     */
    private String guardar(String codigo, Map<String, String> p, String... campos) throws Exception {
        JSONObject jugador = jugadorDe(codigo);
        for (String campo : campos) {
            jugador.put(campo, p.get(campo));
        }
        return responder(true, "Datos guardados");
    }

    private String checkCompeticiones(String codigo) throws Exception {
        JSONObject juego = juegoDe(codigo);
        if (juego != null && juego.optInt("competiciones", 0) == 1) {
            return responder(true, "Competiciones activas");
        }
        return responder(false, "Este juego no tiene competiciones");
    }

    /**
     * One row per registered code of the same game, in registration order.
     */
    private String getCompeticiones(String codigo) throws Exception {
        JSONObject juego = juegoDe(codigo);
        if (juego == null) {
            return responder(false, "El código no es válido");
        }
        JSONArray filas = new JSONArray();
        for (Map.Entry<String, JSONObject> e : jugadores.entrySet()) {
            JSONObject jugador = e.getValue();
            if (juegoDe(e.getKey()) != juego || !jugador.has("hora_registro")) {
                continue;
            }
            JSONObject fila = new JSONObject();
            fila.put("nombre", jugador.optString("nombre"));
            fila.put("puntos", jugador.optString("puntos", "0"));
            fila.put("tiempo_grupal", jugador.optString("tiempo"));
            fila.put("fecha_acaba", jugador.optString("fecha"));
            fila.put("hora_registro", jugador.optString("hora_registro"));
            fila.put("pruebas_realizadas", jugador.optString("pruebas", "0"));
            filas.put(fila);
        }
        return responder(true, filas);
    }

    private JSONObject jugadorDe(String codigo) {
        JSONObject jugador = jugadores.get(codigo);
        if (jugador == null) {
            jugador = new JSONObject();
            jugadores.put(codigo, jugador);
        }
        return jugador;
    }

    /**
     * The game whose "codigos" list holds the code, or null.
     */
    private JSONObject juegoDe(String codigo) {
        for (int i = 0; i < juegos.length(); i++) {
            JSONObject juego = juegos.optJSONObject(i);
            if (caducidad(juego, codigo) != null) {
                return juego;
            }
        }
        return null;
    }

    private static String caducidad(JSONObject juego, String codigo) {
        JSONArray codigos = juego.optJSONArray("codigos");
        for (int i = 0; codigos != null && i < codigos.length(); i++) {
            JSONObject c = codigos.optJSONObject(i);
            if (c.optString("codigo").equals(codigo)) {
                return c.optString("caducidad");
            }
        }
        return null;
    }
}
