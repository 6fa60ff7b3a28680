# main screen: top strip, title, the Convert tab (convertPanel), the Files tab (filesPanel), bottom navigation
script StackedPanelLayout
adPanel Panel - 0 2 320 52 color=#FFFFFFFF
menuButton Button - 4 8 72 40 text=Menu textSize=12 color=#FF1E88E5 textColor=#FFFFFFFF
adLabel Label - 272 14 44 28 text=Ads textSize=12 gravity=CENTER color=#FFFFE082 textColor=#FF212121
appNameLabel Label - 10 97 300 40 text=Image%20to%20Excel textSize=20 typeface=bold gravity=CENTER textColor=#FF0D47A1
convertPanel Panel - 0 142 320 216 color=#FFF5F7FA
previewImage ImageView convertPanel 102 2 116 114 visible=false
openImageButton Button convertPanel 60 12 200 48 text=Open typeface=FontAwesome textSize=15 color=#FF1E88E5 textColor=#FFFFFFFF
howToLabel Label convertPanel 10 64 300 84 textSize=13 gravity=CENTER_HORIZONTAL|TOP textColor=#FF424242
convertButton Button convertPanel 66 118 90 40 text=Convert textSize=13 visible=false color=#FF43A047 textColor=#FFFFFFFF
newConvertButton Button convertPanel 164 118 90 40 text=New textSize=13 visible=false color=#FFFB8C00 textColor=#FFFFFFFF
statusLabel Label convertPanel 70 160 164 18 textSize=11 gravity=CENTER textColor=#FF212121
progressBar custom:de.torviro.NumberProgressBarWrapper convertPanel 70 178 164 36 int:MaxProgress=100 int:Progress=0 int:ProgressTextColor=#FF1E88E5 int:UnreachedBarColor=#FFCCCCCC int:ReachedBarColor=#FF1E88E5 float:UnreachedBarHeight=2 float:ReachedBarHeight=4 string:Suffix=%25 string:Prefix= bool:ProgressTextVisible=true
loadingIndicator custom:de.torviro.AVLoadingIndicatorViewWrapper convertPanel 140 39 40 40
moreAppsButton Button convertPanel 238 172 78 40 text=More%20apps textSize=10 color=#FF8E24AA textColor=#FFFFFFFF
loadingGif custom:com.fenrorel.b4a.controls.AnimatedGifViewWrapper convertPanel 6 152 60 60 tag=0
downloadPanel Panel convertPanel 0 0 10 10 visible=false
filesPanel Panel - 0 142 320 216 color=#FFFFFFFF visible=false
fileList custom:b4a.example3.customlistview filesPanel 0 0 320 216
bottomNav custom:de.torviro.BottomNavigationViewWrapper - 0 358 320 56
