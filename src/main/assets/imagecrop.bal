# crop screen: the image under the crop overlay (same parent, so their coordinates compare), then the toolbox
script ScaleOnlyLayout
imvimage ImageView - 0 0 320 330
pnlaction Panel - 0 0 320 330
pnltoolbox Panel - 0 334 320 136 color=#FFECEFF1
imvcroped ImageView pnltoolbox 8 8 90 90
btnloadimage Button pnltoolbox 110 10 96 40 text=Load textSize=13 color=#FF1E88E5 textColor=#FFFFFFFF
btnsavecroped Button pnltoolbox 214 10 96 40 text=Save textSize=13 color=#FF43A047 textColor=#FFFFFFFF
btn_cancel Button pnltoolbox 110 60 96 40 text=Cancel textSize=13 color=#FF757575 textColor=#FFFFFFFF
