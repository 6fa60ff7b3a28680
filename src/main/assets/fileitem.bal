# one row of the file list, loaded into a panel of about 320 x 150 dip
script ScaleOnlyFallbackLayout
itemPanel Panel - 0 0 320 146 color=#FFF1F5F9
fileIcon ImageView itemPanel 8 38 70 70
fileNameLabel Label itemPanel 86 30 170 30 textSize=15 typeface=bold textColor=#FF212121
fileTimeLabel Label itemPanel 86 62 170 54 textSize=12 textColor=#FF757575
itemMenuButton Button itemPanel 262 53 54 40 text=More textSize=10 color=#FF1E88E5 textColor=#FFFFFFFF
