package com.evririo.sales.data
