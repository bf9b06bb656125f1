package com.zenvevio.finddifferences.fd;

public final class BuildConfig {
	public static final boolean DEBUG = false;
}
