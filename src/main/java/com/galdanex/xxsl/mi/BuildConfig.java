package com.galdanex.xxsl.mi;

public final class BuildConfig {
}
