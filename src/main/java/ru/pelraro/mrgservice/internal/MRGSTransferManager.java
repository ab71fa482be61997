/*
 * Queues maps onto one daemon worker, which turns each into a signed POST to the server URL in the
 * service params. The worker records the outcome with the integration check and fans it out to the
 * delegates MRGServiceImpl holds for the request's action. Requests never overlap, so a slow
 * request or a slow delegate holds up every later one.
 */
package ru.pelraro.mrgservice.internal;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import ru.pelraro.mrgservice.MRGSLog;
import ru.pelraro.mrgservice.MRGSMap;
import ru.pelraro.mrgservice.MRGService;
import ru.pelraro.mrgservice.MRGServiceParams;
import ru.pelraro.mrgservice.internal.integration.MRGSIntegrationCheck;
import ru.pelraro.mrgservice.internal.utils.NetworkUtils;
import ru.pelraro.mrgservice.utils.MRGSJson;

/**
 * Sends requests to the MRGS server, one after another on a background thread. Each request is
 * JSON with its "action" and the app id, signed with the app secret (HMAC-SHA256 in the X-Sign
 * header). The answer goes to the delegates registered for the request's action, on the sending
 * thread.
 */
public final class MRGSTransferManager {
    /**
     * A single daemon thread keeps requests in the order they were queued and does not keep the
     * process alive.
     */
    private static final ExecutorService sender = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "MRGSTransferManager");
        thread.setDaemon(true);
        return thread;
    });

    public interface MRGSTransferManagerDelegate {
        void uploadFailed(MRGSMap request, String message, MRGSMap response);

        void uploadFinished(String responseData, MRGSMap extra);
    }

    private MRGSTransferManager() {
    }

    public static void addToSendingBuffer(final MRGSMap request) {
        // Returns at once; the sending and the delegate calls happen later on the sender thread.
        sender.execute(() -> send(request));
    }

    private static void send(MRGSMap request) {
        final MRGServiceImpl service = (MRGServiceImpl) MRGService.getInstance();
        final MRGSIntegrationCheck check = MRGSIntegrationCheck.getInstance();
        final String action = String.valueOf(request.get("action"));
        final MRGServiceParams params = service.getParams();
        String failure;
        String answer = null;
        int code = 0;
        // Without params nothing is sent, and the request fails with code 0, so it is not counted
        // as a completed network request.
        if (params == null) {
            failure = "MRGService.service was not called";
        } else {
            try {
                JSONObject body = new JSONObject(request);
                body.put("appId", params.getAppId());
                byte[] data = body.toString().getBytes(StandardCharsets.UTF_8);
                // The signature covers the exact bytes sent, so the body must not change after
                // signing.
                NetworkUtils.Response response = NetworkUtils.request("POST", params.getServerUrl(), data,
                        "Content-Type", "application/json", "X-Sign", sign(data, params.getAppSecret()));
                code = response.code;
                answer = response.text();
                // Only 200 is success. A 500 with body oops gives the failure "HTTP 500 oops", and
                // that body is still parsed for the delegates.
                failure = code == 200 ? null : "HTTP " + code + " " + answer;
            } catch (Exception e) {
                // Any exception, including JSON or signing errors, becomes the failure text; a
                // failure before an answer arrives leaves code at 0.
                failure = e.toString();
            }
        }
        if (failure == null) {
            check.atLeastOneNetworkRequestCompleted();
            check.networkRequestCompletedSuccessfully();
            check.setNetworkRequestFailReason(null);
            for (MRGSTransferManagerDelegate delegate : service.getDelegates(action)) {
                delegate.uploadFinished(answer, request);
            }
        } else {
            MRGSLog.error("MRGSTransferManager " + action + " failed: " + failure);
            // A nonzero code means the server did answer, even with an error, so it still counts
            // as a completed request.
            if (code != 0) {
                check.atLeastOneNetworkRequestCompleted();
            }
            check.setNetworkRequestFailReason(failure);
            // Delegates get the answer body as a map when one was read, and null otherwise.
            MRGSMap response = answer == null ? null : MRGSJson.mapWithString(answer);
            for (MRGSTransferManagerDelegate delegate : service.getDelegates(action)) {
                delegate.uploadFailed(request, failure, response);
            }
        }
    }

    private static String sign(byte[] data, String secret) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(data)) {
            // Each byte becomes two lowercase hex digits, so a 32-byte HMAC gives a 64-character
            // header value.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
