// Stand-in for the RongCloud location message body (the app only tests for its type).
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class LocationMessage extends MessageContent {
}
