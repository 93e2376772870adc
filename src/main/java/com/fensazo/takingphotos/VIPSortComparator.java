/*
 * Sorts goods by their price strings read as doubles, lowest first; a price that does not parse
 * throws NumberFormatException.
 */
package com.fensazo.takingphotos;

import com.gtdev5.geetolsdk.mylibrary.beans.Gds;

import java.util.Comparator;

/**
 * Orders goods by price, cheapest first.
 */
public class VIPSortComparator implements Comparator<Gds> {
    @Override
    public int compare(Gds a, Gds b) {
        return Double.compare(Double.parseDouble(a.getPrice()), Double.parseDouble(b.getPrice()));
    }
}
