// Stand-in for the RongCloud IM library's group info (the app never supplies one).
package io.rong.imlib.model;

public class Group {
}
