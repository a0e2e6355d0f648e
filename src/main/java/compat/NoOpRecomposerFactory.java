package compat;

import androidx.compose.ui.platform.WindowRecomposerFactory;

/**
 * Declares no members; every WindowRecomposerFactory method comes from the interface's defaults.
 */
public final class NoOpRecomposerFactory implements WindowRecomposerFactory {}
