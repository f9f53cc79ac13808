/*
 * Empty marker interface for the launcher view; it declares no callbacks at all.
 */
package com.brivavio.control

interface ILauncherView
