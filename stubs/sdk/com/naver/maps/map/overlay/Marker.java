// Stand-in for the Naver map SDK's Marker (the SDK is a renderer, not rebuilt here):
// keeps what is set; attaching it to a map adds it to that map's getMarkers().
package com.naver.maps.map.overlay;

import com.naver.maps.geometry.LatLng;
import com.naver.maps.map.NaverMap;

public class Marker extends Overlay {
    private LatLng position;
    private OverlayImage icon;
    /**
     * The size, caption width and force or hide flags below are only stored and change nothing,
     * whereas the SDK uses them when it draws the marker.
     */
    private int width;
    private int height;
    private String captionText = "";
    private int captionRequestedWidth;
    private boolean forceShowIcon;
    private boolean forceShowCaption;
    private boolean hideCollidedSymbols;
    private boolean hideCollidedMarkers;
    private boolean hideCollidedCaptions;

    @Override
    public void setMap(NaverMap map) {
        NaverMap old = getMap();
        if (old == map) {
            return;
        }
        if (old != null) {
            old.getMarkers().remove(this);
        }
        if (map != null) {
            map.getMarkers().add(this);
        }
        super.setMap(map);
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public OverlayImage getIcon() {
        return icon;
    }

    public void setIcon(OverlayImage icon) {
        this.icon = icon;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getCaptionText() {
        return captionText;
    }

    public void setCaptionText(String captionText) {
        this.captionText = captionText;
    }

    public void setCaptionRequestedWidth(int width) {
        this.captionRequestedWidth = width;
    }

    public void setForceShowIcon(boolean force) {
        this.forceShowIcon = force;
    }

    public void setForceShowCaption(boolean force) {
        this.forceShowCaption = force;
    }

    public void setHideCollidedSymbols(boolean hide) {
        this.hideCollidedSymbols = hide;
    }

    public void setHideCollidedMarkers(boolean hide) {
        this.hideCollidedMarkers = hide;
    }

    public void setHideCollidedCaptions(boolean hide) {
        this.hideCollidedCaptions = hide;
    }
}
