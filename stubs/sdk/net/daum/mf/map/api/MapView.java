// Stand-in for the Kakao map SDK's MapView: the app only names it as a field type, never uses it.
package net.daum.mf.map.api;

public class MapView {
}
