/*
 * Uses a token validation client and a notification client rooted under the same base URL. A known
 * token is validated and its status, authorisation flag and user name are printed; an unknown
 * token is expected to throw UnauthorizedTokenException, whose response entity gives the error
 * code and message. Two notifications are then created for one user and category, listed, the
 * first one is dismissed, and the list is printed again. Only the token client is closed, in
 * finally.
 */
package com.ralvetix.examples;

import java.util.List;

import com.ralvetix.saop.sdk.exception.UnauthorizedTokenException;
import com.ralvetix.saop.sdk.model.AddNotificationPayload;
import com.ralvetix.saop.sdk.model.AppTokenValidatorResponseDTO;
import com.ralvetix.saop.sdk.model.ErrorData;
import com.ralvetix.saop.sdk.model.NotificationResponse;
import com.ralvetix.saop.sdk.utility.NotificationClient;
import com.ralvetix.saop.sdk.utility.TokenValidationClient;

/**
 * SAOP SDK: validates a known and an unknown app token, then creates, lists and dismisses notifications.
 * Usage: {@code SdkExample <stand-in base URL> [known token]}; the token stand-in must know the token
 * (started with {@code -Dstubs.token.tokens=sdk-demo-token:demo-user}).
 */
public final class SdkExample {

    private SdkExample() {
    }

    public static void main(String[] args) {
        String base = args.length > 0 ? args[0] : "http://127.0.0.1:8089";
        // The second argument overrides the token; the default only passes when the token service
        // knows it.
        String knownToken = args.length > 1 ? args[1] : "sdk-demo-token";
        TokenValidationClient tokens = new TokenValidationClient(base + "/token");
        NotificationClient notifications = new NotificationClient(base + "/notification-service", null, null);
        try {
            // The token goes with a "Bearer " prefix; status, authorisation and user name come
            // back in the DTO.
            AppTokenValidatorResponseDTO valid = tokens.isAppTokenValid("example", "v1", "Bearer " + knownToken, 1L, null, null, null);
            System.out.println("token " + knownToken + ": HTTP " + valid.getReturnStatus() + ", authorized=" + valid.isAuthorized()
                    + ", user=" + valid.getUserName());
            try {
                tokens.isAppTokenValid("example", "v1", "Bearer unknown-token", 1L, null, null, null);
                // Printed only when the unknown token is accepted and no exception is thrown.
                System.out.println("token unknown-token: authorized (unexpected)");
            } catch (UnauthorizedTokenException e) {
                // The cast works only when the error response carries an ErrorData entity; any
                // other entity type throws ClassCastException here.
                ErrorData error = (ErrorData) e.getResponse().getEntity();
                System.out.println("token unknown-token: HTTP " + e.getResponse().getStatus() + ", errorCode=" + error.getErrorCode()
                        + ", " + error.getUserMsg());
            }

            String first = notifications.createNotification(new AddNotificationPayload("user-1", "billing", "invoice", "due"));
            String second = notifications.createNotification(new AddNotificationPayload("user-1", "billing", "invoice", "paid"));
            System.out.println("created notifications " + first + " and " + second);
            print(notifications.getUserNotifications("user-1", "billing", null, null));
            // Dismisses by the id createNotification returned, sending the known token as a bearer
            // value.
            notifications.dismissNotification(first, null, "Bearer " + knownToken, "1", "txn-1", null, "v1", null, null, "example", null);
            System.out.println("dismissed notification " + first);
            print(notifications.getUserNotifications("user-1", "billing", null, null));
        } finally {
            tokens.close();
        }
    }

    /**
     * Prints a count line, then one line per notification with id and category/subject/topic.
     */
    private static void print(List<NotificationResponse> list) {
        System.out.println("listed " + list.size() + " notification(s):");
        for (NotificationResponse n : list) {
            System.out.println("  " + n.getId() + " " + n.getCategory() + "/" + n.getSubject() + "/" + n.getTopic());
        }
    }
}
