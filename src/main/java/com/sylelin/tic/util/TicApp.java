package com.sylelin.tic.util;

import com.sylelin.tic.MainActivity;
import com.sylelin.tic.info.ImageInfo;

import java.util.ArrayList;
import java.util.List;

/** The earliest generation's shared state (not the Application: that is BaseApplication). */
public class TicApp {
	/** The sliding-menu main screen, set when it is created. */
	public static MainActivity mainActivity;
	/** Pictures taken for the ticket being made, saved together with it. */
	public static List<ImageInfo> imageInfos = new ArrayList<ImageInfo>();
	/** File of the picture being cropped and edited. */
	public static String curImagePath;
	/** Side of the picture being taken (its tic_direction). */
	public static int ticFlag;
}
