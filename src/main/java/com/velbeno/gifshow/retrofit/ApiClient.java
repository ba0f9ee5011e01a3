package com.velbeno.gifshow.retrofit;

public class ApiClient {
}
