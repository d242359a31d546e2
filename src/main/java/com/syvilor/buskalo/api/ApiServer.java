/*
 * Client side of a form-POST JSON API: each public method checks connectivity, builds form fields
 * and sends them through PostRequest to an endpoint under Config.urlbase, then turns the parsed
 * ApiResponse into a boolean. The game and competition fetches write their results into the local
 * DBJuegos store or the shared Globals.lcompeticiones list, and code validation updates the stored
 * game and SharedPreferences. The catalogue, code and competition calls leave a Spanish message in
 * the shared Globals.error field on failure, while the upload calls report only false. Every call
 * blocks until the reply arrives or a timeout ends.
 */
package com.syvilor.buskalo.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.syvilor.buskalo.db.DBJuegos;
import com.syvilor.buskalo.models.Competicion;
import com.syvilor.buskalo.models.Juego;
import com.syvilor.buskalo.utils.Config;
import com.syvilor.buskalo.utils.Globals;
import com.syvilor.buskalo.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class ApiServer {

    final static String api_key = "";

    /**
     * Each call builds a new client whose thread-safe connection manager serves http on port 80
     * and https on port 443, with HTTP/1.1 and UTF-8 content; if any step throws, a plain
     * DefaultHttpClient with library defaults is returned instead, so the result is never null.
     */
    public static HttpClient getHttpClient() {
        DefaultHttpClient client;
        try {
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");
            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 443));
            ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
            client = new DefaultHttpClient(ccm, params);
        } catch (Exception e) {
            client = new DefaultHttpClient();
        }
        return client;
    }

    /**
     * Returns null when building, sending or reading the request throws, and otherwise a parsed
     * ApiResponse, which may hold only default values if the body was not the expected JSON; the
     * context argument is not used here.
     */
    private static ApiResponse PostRequest(Context context, String endpoint, ArrayList<NameValuePair> values) {
        ApiResponse res = null;
        final HttpParams httpParameters = new BasicHttpParams();
        // Timeouts in milliseconds: 20 s to open the connection and 120 s of socket inactivity
        // while waiting for data, applied to this request through its own params.
        int timeoutConnection = 20000;
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        int timeoutSocket = 120000;
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

        HttpClient client = ApiServer.getHttpClient();
        client.getParams().setParameter(
                "http.useragent", "Android app");
        HttpPost post = new HttpPost(Config.urlbase + endpoint);
        post.setParams(httpParameters);

        try {
            post.setEntity(new UrlEncodedFormEntity(values, "UTF-8"));
            HttpResponse httpResponse = client.execute(post);
            HttpEntity entity = httpResponse.getEntity();
            System.gc();
            // EntityUtils.toString reads the whole body into memory, decoding it with the charset
            // the entity declares or ISO-8859-1 when none is given.
            String responseBody = EntityUtils.toString(entity);
            res = new ApiResponse(responseBody);
        } catch (Exception e) {
            System.out.println(e.getMessage());
        } finally {
            // The client belongs to this call only, so its connection manager is shut down after
            // every request, whether it succeeded or failed.
            client.getConnectionManager().shutdown();
        }
        return res;
    }

    /**
     * Downloads the game catalogue and stores each game locally; returns true when the server
     * answers ok, even with an empty list, and false without touching Globals.error when there is
     * no connection.
     */
    public static boolean getJuegos(Context context) {
        boolean result = false;
        if (Utils.checkInternet(context)) {
            try {
                ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
                // The test-mode flag is sent as the text true or false.
                values.add(new BasicNameValuePair("pruebas", String.valueOf(Utils.isModoPruebas())));
                ApiResponse res = PostRequest(context, "getjuegos2.php", values);
                if (res == null) {
                    Globals.error = "Ha ocurrido un error desconocido. El servidor no ha respondido";
                } else if (!res.getStatus()) {
                    // The message is only filled when data was a string, so for other refused
                    // replies Globals.error becomes null.
                    Globals.error = res.getMessage();
                } else {
                    if(res.getDataarray() != null && res.getDataarray().length() > 0) {
                        DBJuegos db = new DBJuegos(context);
                        for (int i = 0; i < res.getDataarray().length(); i++) {
                            Juego juego = new Juego(res.getDataarray().getJSONObject(i));
                            Juego j2 = db.leer(juego.getId());
                            // A game whose local copy already has a non-empty code is left
                            // untouched, so a code unlocked on this device survives the refresh;
                            // otherwise the stored row is deleted and rewritten with the server
                            // data.
                            if (j2.getCodigo() == null || j2.getCodigo().equals("")) {
                                db.eliminar(juego);
                                db.crear(juego);
                            }
                        }
                    }
                    result = true;
                }
            } catch (Exception e) {
                // Exceptions from JSON parsing or database access inside the loop end here, and
                // games already written before the failure stay stored.
                Globals.error = "Ha ocurrido una excepción. " + e.getMessage();
            }
        }
        return result;
    }

    /**
     * Validates an access code for a game together with the player's contact data; on success the
     * game is saved with the code and, when the reply's data object carries caducidad, with its
     * expiry date.
     */
    public static boolean checkCodigo(Context context, String codigo, String nombre, String email, String telefono, Juego juego ) {
        boolean result = false;
        if (Utils.checkInternet(context)) {
            try {
                ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
                values.add(new BasicNameValuePair("codigo", codigo));
                values.add(new BasicNameValuePair("nombre", nombre));
                values.add(new BasicNameValuePair("email", email));
                values.add(new BasicNameValuePair("telefono", telefono));
                // Only the game id is sent; the rest of the Juego object is used after a
                // successful reply.
                values.add(new BasicNameValuePair("juego", String.valueOf(juego.getId())));
                ApiResponse res = PostRequest(context, "checkcodigo.php", values);
                if (res == null) {
                    Globals.error = "Ha ocurrido un error desconocido. El servidor no ha respondido";
                } else if (!res.getStatus()) {
                    Globals.error = res.getMessage();
                    result = false;
                } else {
                    DBJuegos db = new DBJuegos(context);
                    juego.setCodigo(codigo);
                    SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        // Any failure here, including a missing data object or a date not in
                        // yyyy-MM-dd HH:mm:ss form, is caught, so the code is still saved with the
                        // previous validity.
                        juego.setValidez(formater.parse(res.getData().getString("caducidad")));
                    } catch (Exception e) {
                        //no actualiza el perido de validez
                    }
                    db.actualizar(juego);
                    //Guardamos el nombre en las preferencias
                    SharedPreferences prefs = Utils.getPrefereces(context);
                    SharedPreferences.Editor edit = prefs.edit();
                    // The player's name is stored with the code itself as key, so each code
                    // remembers the name it was registered with; commit writes synchronously.
                    edit.putString(juego.getCodigo(), nombre);
                    edit.commit();
                    result = true;
                }
            } catch (Exception e) {
                Globals.error = "Ha ocurrido una excepción. " + e.getMessage();
            }
        }
        return result;
    }

    /**
     * Uploads one score record; unlike the calls above it sets no Globals.error, so false covers
     * no connection, no reply, a refused reply and an exception alike.
     */
    public static boolean updateScore(Context context, String email, String codigo, int puntos, String tiempo, String fecha, int pruebas, int id_juego) {
        boolean result = false;
        if (Utils.checkInternet(context)) {
            try {
                ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
                values.add(new BasicNameValuePair("email", email));
                values.add(new BasicNameValuePair("codigo", codigo));
                values.add(new BasicNameValuePair("puntos", String.valueOf(puntos)));
                values.add(new BasicNameValuePair("tiempo", tiempo));
                values.add(new BasicNameValuePair("fecha", fecha));
                values.add(new BasicNameValuePair("pruebas", String.valueOf(pruebas)));
                values.add(new BasicNameValuePair("juego", String.valueOf(id_juego)));
                ApiResponse res = PostRequest(context, "update_score.php", values);
                if (res == null) {
                } else if (!res.getStatus()) {
                    result = false;
                } else {
                    result = true;
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Same pattern as updateScore for the selfies value of a game, returning true only when the
     * server replies ok.
     */
    public static boolean updateSelfies(Context context, String nombre, String codigo, String selfies, int id_juego) {
        boolean result = false;
        if (Utils.checkInternet(context)) {
            try {
                ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
                values.add(new BasicNameValuePair("nombre", nombre));
                values.add(new BasicNameValuePair("codigo", codigo));
                values.add(new BasicNameValuePair("selfies", selfies));
                values.add(new BasicNameValuePair("id_juego", String.valueOf(id_juego)));
                ApiResponse res = PostRequest(context, "update_selfies.php", values);
                if (res == null) {
                } else if (!res.getStatus()) {
                    result = false;
                } else {
                    result = true;
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Posts the videos value with the player name and code and reports only whether the server
     * replied ok, with no error message.
     */
    public static boolean updateVideos(Context context, String nombre, String codigo, String videos) {
        boolean result = false;
        if (Utils.checkInternet(context)) {
            try {
                ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
                values.add(new BasicNameValuePair("nombre", nombre));
                values.add(new BasicNameValuePair("codigo", codigo));
                values.add(new BasicNameValuePair("selfies", videos));
                ApiResponse res = PostRequest(context, "update_videos.php", values);
                if (res == null) {
                } else if (!res.getStatus()) {
                    result = false;
                } else {
                    result = true;
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Asks the server about competitions for the code; only the ok flag is used and any payload is
     * ignored.
     */
    public static boolean checkCompeticiones(Context context, String codigo) {
        boolean result = false;
        if (Utils.checkInternet(context)) {
            try {
                ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
                values.add(new BasicNameValuePair("codigo", codigo));
                ApiResponse res = PostRequest(context, "checkcompeticiones.php", values);
                if (res == null) {
                    Globals.error = "Ha ocurrido un error desconocido. El servidor no ha respondido";
                } else if (!res.getStatus()) {
                    Globals.error = res.getMessage();
                    result = false;
                } else {
                    result = true;
                }
            } catch (Exception e) {
                Globals.error = "Ha ocurrido una excepción. " + e.getMessage();
            }
        }
        return result;
    }

    public static boolean getCompeticiones(Context context, String codigo) {
        boolean result = false;
        if (Utils.checkInternet(context)) {
            try {
                ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
                values.add(new BasicNameValuePair("codigo", codigo));
                ApiResponse res = PostRequest(context, "getcompeticiones.php", values);
                if (res == null) {
                    Globals.error = "Ha ocurrido un error desconocido. El servidor no ha respondido";
                } else if (!res.getStatus()) {
                    Globals.error = res.getMessage();
                    result = false;
                } else {
                    // The shared list is cleared only when a non-empty array arrives, so an empty
                    // or missing array keeps the previous entries yet still returns true.
                    if(res.getDataarray() != null && res.getDataarray().length() > 0) {
                        Globals.lcompeticiones.clear();
                        for (int i = 0; i < res.getDataarray().length(); i++) {
                            Competicion competicion = new Competicion(res.getDataarray().getJSONObject(i));
                            // Entries whose name is null, empty or the text null in any letter
                            // case are skipped, so the list can end up shorter than the array, or
                            // even empty.
                            if (competicion.getNombre() != null && !competicion.getNombre().equalsIgnoreCase("") && !competicion.getNombre().equalsIgnoreCase("null"))
                                Globals.lcompeticiones.add(competicion);
                        }
                    }
                    result = true;
                }
            } catch (Exception e) {
                Globals.error = "Ha ocurrido una excepción. " + e.getMessage();
            }
        }
        return result;
    }
}
