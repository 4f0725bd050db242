// Stand-in for the Facebook SDK: present so that FacebookApi's class check finds com.facebook.places.PlaceManager.
package com.facebook.places;

public class PlaceManager {
}
