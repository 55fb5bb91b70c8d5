// Stand-in for Getui push (com.igexin.sdk.message): a message type; no push service creates one here.
package com.igexin.sdk.message;

public class GTNotificationMessage {
}
