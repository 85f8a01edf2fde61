package cn.m4399.ad.api;

/**
 * A request for ads. It carries no targeting of its own.
 */
public class AdRequest {
}
