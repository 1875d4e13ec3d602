/*
 * Defines an Exception subclass with a no-argument constructor, so its instances carry no message
 * or cause.
 */
package cn.velsavo.utils.bytebuffer

class UnsupportedException : Exception()
