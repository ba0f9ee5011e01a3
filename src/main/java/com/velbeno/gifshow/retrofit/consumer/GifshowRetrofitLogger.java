package com.velbeno.gifshow.retrofit.consumer;

public class GifshowRetrofitLogger {
}
