package com.dradavan.camera.util;

import android.content.Context;

import image.filter.BrannanFilter;
import image.filter.EarlybirdFilter;
import image.filter.Filter1977;
import image.filter.HudsonFilter;
import image.filter.ImageFilter;
import image.filter.InkwellFilter;
import image.filter.KelvinFilter;
import image.filter.NashvilleFilter;
import image.filter.OriginalFilter;
import image.filter.RiseFilter;
import image.filter.SutroFilter;
import image.filter.ToasterFilter;
import image.filter.WaldenFilter;
import image.filter.XPro2Filter;

/**
 * Gives the filter for each entry of CommonUtils.getFilterNames, in the same order: index 0 is the
 * original picture. An index outside the list gives null, which the renderers treat as no filter.
 */
public class FilterFactory {

	public static ImageFilter getFilter(int index, Context context) {
		switch (index) {
			case 0:
				return new OriginalFilter();
			case 1:
				return new Filter1977();
			case 2:
				return new BrannanFilter();
			case 3:
				return new EarlybirdFilter();
			case 4:
				return new HudsonFilter();
			case 5:
				return new InkwellFilter();
			case 6:
				return new KelvinFilter();
			case 7:
				return new NashvilleFilter();
			case 8:
				return new RiseFilter();
			case 9:
				return new SutroFilter();
			case 10:
				return new ToasterFilter();
			case 11:
				return new WaldenFilter();
			case 12:
				return new XPro2Filter();
			default:
				return null;
		}
	}
}
