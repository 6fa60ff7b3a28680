# confirm: the cropped image, then Next
script PreviewButtonLayout
img_preview ImageView - 20 20 280 280 color=#FFECEFF1
btn_next Button - 110 316 100 44 text=Next textSize=15 color=#FF1E88E5 textColor=#FFFFFFFF
